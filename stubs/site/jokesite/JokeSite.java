// Stand-in for the joke site www.jokesite.example that data/DataFetcher.java reads and rates jokes on,
// which can't be had here. It serves the jokes of jokes.txt beside it on 127.0.0.1 port 80:
//   GET  /ajax.php?tab=jokes&startPage=N&cat=C  page N of category C, "topten" (the ten best rated)
//                                                or "best" (newest first)
//   GET  /ajax.php?page=random                  one joke picked at random
//   POST /rate.php  rs=rateJoke, rst, rsrnd, rsargs[]=joke id, rsargs[]=points 1..10: counts a vote
// Each answer is one character, then {"jokes":[...],"pages":P}, as DataFetcher.parseResponse reads it.
// Start it from the project's root, as root for port 80: java stubs/site/jokesite/JokeSite.java
// Tests start it in-process with JokeSite.start().
package jokesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JokeSite
{
	public static final String DATA_FILE = "stubs/site/jokesite/jokes.txt";
	private static final int PAGE_SIZE = 5;
	private static final int TOP_COUNT = 10;

	private static class Joke
	{
		int id;
		String catId;
		String cat;
		double ratingSum;
		int votes;
		String text;

		double rating()
		{
			return votes == 0 ? 0 : Math.round(ratingSum / votes * 100) / 100.0;
		}
	}

	private static final List<Joke> m_jokes = new ArrayList<Joke>();
	private static final Random m_random = new Random();
	private static HttpServer m_server;

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("Joke site stand-in on http://127.0.0.1:80 with " + m_jokes.size() + " jokes");
	}

	/**
	 * Unless it is serving already, loads the jokes anew, so that votes of an earlier run are gone,
	 * and starts serving them.
	 */
	public static synchronized void start() throws IOException
	{
		if (m_server != null)
		{
			return;
		}
		m_jokes.clear();
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8))
		{
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			String[] fields = line.split("\t", 6);
			Joke joke = new Joke();
			joke.id = Integer.parseInt(fields[0]);
			joke.catId = fields[1];
			joke.cat = fields[2];
			joke.votes = Integer.parseInt(fields[4]);
			joke.ratingSum = Double.parseDouble(fields[3]) * joke.votes;
			joke.text = fields[5];
			m_jokes.add(joke);
		}
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		m_server.createContext("/ajax.php", JokeSite::handleAjax);
		m_server.createContext("/rate.php", JokeSite::handleRate);
		m_server.start();
	}

	public static synchronized void stop()
	{
		if (m_server != null)
		{
			m_server.stop(0);
			m_server = null;
		}
	}

	private static synchronized void handleAjax(HttpExchange exchange) throws IOException
	{
		Map<String, List<String>> query = parseForm(exchange.getRequestURI().getRawQuery());
		List<Joke> jokes = new ArrayList<Joke>();
		int pages = 1;

		if ("random".equals(first(query, "page")))
		{
			jokes.add(m_jokes.get(m_random.nextInt(m_jokes.size())));
		}
		else
		{
			String cat = first(query, "cat");
			List<Joke> list = new ArrayList<Joke>(m_jokes);
			if ("topten".equals(cat))
			{
				list.sort(Comparator.comparingDouble(Joke::rating).reversed());
				list = list.subList(0, Math.min(TOP_COUNT, list.size()));
			}
			else if ("best".equals(cat))
			{
				list.sort(Comparator.comparingInt((Joke joke) -> joke.id).reversed());
			}
			else
			{
				list.removeIf(joke -> !joke.catId.equals(cat));
			}
			int page = Integer.parseInt(first(query, "startPage"));
			int from = Math.max(0, Math.min((page - 1) * PAGE_SIZE, list.size()));
			jokes = list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
			pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}
		answer(exchange, 200, jokes, pages);
	}

	private static synchronized void handleRate(HttpExchange exchange) throws IOException
	{
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		List<String> args = parseForm(body).getOrDefault("rsargs[]", new ArrayList<String>());
		if (args.size() == 2 && args.get(1).matches("10|[1-9]"))
		{
			for (Joke joke : m_jokes)
			{
				if (String.valueOf(joke.id).equals(args.get(0)))
				{
					joke.ratingSum += Integer.parseInt(args.get(1));
					joke.votes++;
					answer(exchange, 200, List.of(joke), 1);
					return;
				}
			}
		}
		answer(exchange, 400, new ArrayList<Joke>(), 0);
	}

	private static Map<String, List<String>> parseForm(String form)
	{
		Map<String, List<String>> values = new HashMap<String, List<String>>();
		for (String pair : (form == null ? "" : form).split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
			values.computeIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					name -> new ArrayList<String>()).add(value);
		}
		return values;
	}

	private static String first(Map<String, List<String>> values, String name)
	{
		List<String> list = values.get(name);
		return list == null ? null : list.get(0);
	}

	private static void answer(HttpExchange exchange, int status, List<Joke> jokes, int pages) throws IOException
	{
		StringBuilder json = new StringBuilder("+{\"jokes\":[");
		for (int idx = 0; idx < jokes.size(); idx++)
		{
			Joke joke = jokes.get(idx);
			json.append(idx > 0 ? "," : "")
				.append("{\"id\":").append(quote(String.valueOf(joke.id)))
				.append(",\"joke\":").append(quote(joke.text))
				.append(",\"cat\":").append(quote(joke.cat))
				.append(",\"rating\":").append(joke.rating())
				.append(",\"votes\":").append(joke.votes).append("}");
		}
		json.append("],\"pages\":").append(pages).append("}");

		byte[] bytes = json.toString().getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=us-ascii");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/**
	 * A JSON string; all but printable ASCII is escaped, so the answer reads the same in any charset.
	 */
	private static String quote(String text)
	{
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
		{
			if (c == '"' || c == '\\')
			{
				quoted.append('\\').append(c);
			}
			else if (c < 0x20 || c > 0x7e)
			{
				quoted.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
