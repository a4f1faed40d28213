/*
 * A value is either plain text or a variable.
 */
package variables;

public enum ValueType {
    TEXT, VARIABLE
}
