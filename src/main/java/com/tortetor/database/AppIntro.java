package com.tortetor.database;

/**
 * One published App_intro row as App_Intro lists it: name, description, store link and the URL of
 * its image.
 */
public class AppIntro {
	/**
	 * No checks: a field stays null until its setter is called.
	 */
	private String name;
	private String description;
	private String link;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
