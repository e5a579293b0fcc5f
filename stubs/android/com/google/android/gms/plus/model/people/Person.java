// Stand-in for Google Play services' Person: the profile of a signed-in account, made from the
// account name (id derived from it; given and family name from the part before '@', split at the
// first '.').
package com.google.android.gms.plus.model.people;

import java.util.UUID;

public class Person {

	private final String id;
	private final Name name;

	public Person(String accountName) {
		id = UUID.nameUUIDFromBytes(accountName.getBytes()).toString();
		String local = accountName.split("@")[0];
		int dot = local.indexOf('.');
		name = new Name(dot < 0 ? local : local.substring(0, dot), dot < 0 ? "" : local.substring(dot + 1));
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return (name.givenName + " " + name.familyName).trim();
	}

	public Name getName() {
		return name;
	}

	public static class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}
}
