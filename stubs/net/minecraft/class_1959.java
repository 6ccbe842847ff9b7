// Stand-in for Minecraft's Biome (class_1959): only its registry key is read.
package net.minecraft;

public final class class_1959 { }
