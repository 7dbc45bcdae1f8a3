// Stand-in for the maker's type (not published); holds only what this project calls: the default of
// PelveRiaAutoIncrement.size(), named by AutoIncrementProcessor.
package br.com.pelveria.core.annotation;

public final class AutoIncrementSize {

    private AutoIncrementSize() {
    }
}
