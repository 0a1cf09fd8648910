package com.peldevik.sdk.common.ui;

/**
 * A page that a ViewStackHost pushes onto its view stack.
 */
public interface ViewPage {
}
