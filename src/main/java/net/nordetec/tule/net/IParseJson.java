/*
 * Two-way JSON conversion contract; MParseJson hands out the MGsonParseJson implementation of it.
 */
package net.nordetec.tule.net;

public interface IParseJson {
	/** 
	 * 把字符串转为对象
	 * @param str 要转的字符串
	 * @param obj 转为那个对象
	 * @return 转换后的对象
	 */
	public Object convertStringToObject(String str,Class<?> obj);
	
	/** 
	 * 把对象转为字符串
	 * @param obj 要转的对象
	 * @return json字符串
	 */
	public String convertObjectToJsonString(Object obj);
}
