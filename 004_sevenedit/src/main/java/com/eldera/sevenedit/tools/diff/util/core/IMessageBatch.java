/*
 * Message container type adding no members of its own.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface IMessageBatch extends IMessageContainer {
}
