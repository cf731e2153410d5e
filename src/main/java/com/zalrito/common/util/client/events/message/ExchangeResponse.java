package com.zalrito.common.util.client.events.message;

/**
 * Outcomes of a login, logout or password exchange; the _FIRST_CONNECTION variants separate
 * results of the first connection from later ones.
 */
public enum ExchangeResponse {
	SUCCESS,
	FAILURE,
	SCHEMA_MISMATCH,
	SUCCESS_FIRST_CONNECTION,
	FAILED_FIRST_CONNECTION,
	/**
	 * Represents the expiration of password
	 */
	PASSWORD_EXPIRED,
	/**
	 * Represents successful change and confirmation of new password
	 */
	PASSWORD_CHANGE_SUCCESS,
	/**
	 * Represents unsuccessful change and confirmation of new password
	 */
	PASSWORD_CHANGE_FAILURE,
	LOGOUT_SUCCESS,

	LOGOUT_FAILURE, BAD_PASSWORD, LOGIN_NOT_PERMITTED, UNKNOWN_USERNAME,
	SCHEMA_MISMATCH_FIRST_CONNECTION, BAD_PASSWORD_FIRST_CONNECTION,
	UNKNOWN_USERNAME_FIRST_CONNECTION, OFFLINE_LOGIN_FAILURE
}
