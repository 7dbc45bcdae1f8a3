// Stand-in for the maker's ActionCrudType enum (not published); holds only what this project calls.
package br.com.pelveria.core.model.type;

public enum ActionCrudType {

    INSERT, CLONE, CHANGE;

    public boolean isInsert() {
        return this == INSERT;
    }

    public boolean isChange() {
        return this == CHANGE;
    }
}
