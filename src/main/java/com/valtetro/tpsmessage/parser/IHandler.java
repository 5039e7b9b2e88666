/*
 * Lets callers take a body handler's parsed items without knowing their type.
 */
package com.valtetro.tpsmessage.parser;

import java.util.ArrayList;

/**
 * A body handler that hands back the items it parsed.
 */
public interface IHandler {
	public ArrayList<?> getList();
}
