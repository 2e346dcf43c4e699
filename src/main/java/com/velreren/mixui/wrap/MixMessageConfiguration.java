package com.velreren.mixui.wrap;

/**
 * Event posted on the event bus when the split-screen ("mix") layout changes (a panel opens,
 * closes or is resized), so floating views can place themselves again.
 */
public class MixMessageConfiguration {
}
