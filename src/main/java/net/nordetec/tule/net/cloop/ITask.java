/*
 * Bundles an int key with a name-to-value map; a name that was never set reads back as null.
 */
package net.nordetec.tule.net.cloop;

import java.util.HashMap;
import java.util.Map;

/**
 * A task for ThreadPoolManager: a key that says what to do and named parameters.
 */
public class ITask {

	private final int key;
	/**
	 * Setting the same name twice keeps the last value, and getParamsCount counts distinct names.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();

	public ITask(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public void setTaskParameters(String name, Object value) {
		params.put(name, value);
	}

	public Object getTaskParameters(String name) {
		return params.get(name);
	}

	public int getParamsCount() {
		return params.size();
	}
}
