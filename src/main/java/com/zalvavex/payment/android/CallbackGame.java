/*
 * Callbacks a game receives as payments resolve; Payelex calls onSuccess from check with each
 * order it reads.
 */
package com.zalvavex.payment.android;

import com.zalvavex.payment.model.Order;

public abstract class CallbackGame {
	
	public abstract boolean onSuccess(Order order);
	
	public abstract boolean onFailed(Order order);
	
	public abstract boolean onPending(Order order);
	
	public abstract boolean onCancelled();
}
