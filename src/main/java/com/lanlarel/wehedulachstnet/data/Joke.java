/*
 * Holds one parsed joke: its string id, the joke text (which may contain HTML), the category name,
 * the rating as a float and the vote count.
 */
package com.lanlarel.wehedulachstnet.data;

public class Joke {

	private String m_id;
	private String m_joke;
	private String m_catName;
	private float m_rating;
	private int m_votes;

	public Joke(String id, String joke, String catName, float rating, int votes) {

		this.m_id = id;
		this.m_joke = joke;
		this.m_catName = catName;
		this.m_rating = rating;
		this.m_votes = votes;
	}

	public String GetId() {
		return m_id;
	}

	public String GetJoke() {
		return m_joke;
	}

	public String GetCatName() {
		return m_catName;
	}

	public float GetRating() {
		return m_rating;
	}

	public int GetVotes() {
		return m_votes;
	}

}
