/*
 * A message container that declares nothing beyond the container operations.
 */
package com.renlano.hl7v2x.core;

public interface IMessageBatch extends IMessageContainer
{
}
