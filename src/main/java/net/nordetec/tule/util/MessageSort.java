/*
 * Sorts messages by getTime in reverse natural order, largest value first, by negating compareTo.
 */
package net.nordetec.tule.util;

import java.util.Comparator;

import net.nordetec.tule.model.message.BaseMessage;

public class MessageSort implements Comparator<BaseMessage> {

	@Override
	public int compare(BaseMessage lhs, BaseMessage rhs) {
        int flag = lhs.getTime().compareTo( rhs.getTime());  
        return flag*-1;  
	}

}
