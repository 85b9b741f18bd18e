/*
 * Stand-in for the audit log's severity levels, which are outside code not available here.
 */
package com.melnelor.dcc.security.auditLog;

public enum AuditLogServerity {
	NORMAL,
	NOTIFICATION,
	WARNING,
	FATAL
}
