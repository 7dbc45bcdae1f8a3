/*
 * A final class with no members that only this package can reference.
 */
package br.com.pelveria.apt.implicit;

final class Utils {
}
