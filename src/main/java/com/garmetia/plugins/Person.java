package com.garmetia.plugins;

/**
 * A token of PlugInTokenInput; toString gives the email, which is the token text.
 */
public class Person {

	String name;
	String email;

	public Person(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		// Token text is the email, so two people with one email show the same token.
		return email;
	}
}
