// Stand-in for the Facebook SDK 3.x GraphUser: the user of a signed-in account, made from the
// account name (id derived from it; first and last name from the part before '@', split at the
// first '.'; "email" only with that read permission).
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A class here; in the SDK, GraphUser is an interface over Graph JSON.
 */
public class GraphUser {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public GraphUser(String accountName, boolean withEmail) {
		String local = accountName.split("@")[0];
		int dot = local.indexOf('.');
		properties.put("id", UUID.nameUUIDFromBytes(("facebook " + accountName).getBytes()).toString());
		properties.put("first_name", dot < 0 ? local : local.substring(0, dot));
		properties.put("last_name", dot < 0 ? "" : local.substring(dot + 1));
		properties.put("name", local.replace('.', ' '));
		if (withEmail) {
			properties.put("email", accountName);
		}
	}

	public String getId() {
		return (String) properties.get("id");
	}

	public String getFirstName() {
		return (String) properties.get("first_name");
	}

	public String getLastName() {
		return (String) properties.get("last_name");
	}

	public String getName() {
		return (String) properties.get("name");
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
