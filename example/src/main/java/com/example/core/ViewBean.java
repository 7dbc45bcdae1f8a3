package com.example.core;

import jakarta.faces.view.ViewScoped;

/**
 * Breaks a check: a view-scoped bean must be Serializable.
 */
@ViewScoped
public class ViewBean {
}
