/*
 * A one-method contract for an account operation that does its work when doAction is called.
 */
package com.belvilor.android.demo.account;

/**
 * 用户登入
 * 
 */
public interface IAccountAction {
	void doAction();
}
