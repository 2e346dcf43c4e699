/*
 * Builds a random alphanumeric string by drawing each character independently from 62 letters and
 * digits with Kotlin's Random.Default.
 */
package org.velreren.speaker.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class RandomStringGenerator {

	public static final RandomStringGenerator INSTANCE = new RandomStringGenerator();

	private RandomStringGenerator() {
	}

	public final String randomString(int length) {
		String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		// IntRange(1, length) is empty when length is zero or negative, and the result is then an
		// empty string.
		Iterable<Integer> range = new IntRange(1, length);
		Collection<Character> picked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
		Iterator<Integer> iterator = range.iterator();
		while (iterator.hasNext()) {
			((IntIterator) iterator).nextInt();
			picked.add(StringsKt.random(characters, Random.Default));
		}
		// Empty separator, prefix and postfix with a limit of -1 join every picked character with
		// nothing between them.
		return CollectionsKt.joinToString(picked, "", "", "", -1, "...", null);
	}
}
