/*
 * Stand-in for the outside Prolog engine's name table, written from its callers: every name gets
 * a number the first time it is asked for.
 */
package aplprolog.prolog;

import java.util.ArrayList;
import java.util.HashMap;

public class StringStorage {
	private HashMap<String, Integer> ids = new HashMap<String, Integer>();
	private ArrayList<String> names = new ArrayList<String>();

	public Integer getInt(String name) {
		Integer id = ids.get(name);
		if (id == null) {
			id = names.size();
			ids.put(name, id);
			names.add(name);
		}
		return id;
	}

	public String getString(int id) {
		return names.get(id);
	}
}
