// Stand-in for the maker's marker interface (not published); the processors look it up by name only.
package com.arch.crud.entity;

public interface ICrudEntity {
}
