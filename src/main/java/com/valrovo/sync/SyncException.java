/*
 * Checked exception that carries no message or fields of its own, only its type.
 */
package com.valrovo.sync;

public final class SyncException extends Exception {
}
