/*
 * Pairs one page of parsed jokes with the total page count from the server. Pages stays 0 when the
 * body was empty.
 */
package com.lanlarel.wehedulachstnet.data;

import java.util.ArrayList;

public class JokeResponse {

	public JokeResponse(ArrayList<Joke> jokeList, int pages) {
		this.m_jokeList = jokeList;
		this.m_pages = pages;
	}

	private ArrayList<Joke> m_jokeList;
	private int m_pages;

	public ArrayList<Joke> getJokeList() {
		return m_jokeList;
	}

	public int getPages() {
		return m_pages;
	}

}
