// Stand-in for the maker's marker interface (not published); the processors look it up by name only.
package br.com.pelveria.core.crud.entity;

public interface IBaseMultiTenantEntity {
}
