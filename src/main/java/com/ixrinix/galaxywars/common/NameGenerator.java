/*
 * Builds random pronounceable names by joining fragments drawn from fixed lists: a capitalised
 * start, vowels, inner consonants and word endings. genName picks one of three shapes and calls
 * the pickers in that shape's order. Every pick draws from the one shared Random, so successive
 * calls give unrelated names.
 */
package com.ixrinix.galaxywars.common;

import java.util.Random;

public class NameGenerator {

	/**
	 * Shared by all the pickers; it is created without a seed, so names differ from run to run.
	 */
	Random rnd = new Random();

	
	public String genName() {

		// Gives 0 to 3, and both 0 and 1 fall into the shortest shape, so that shape is chosen
		// half the time and each longer shape a quarter of the time.
		int pattern = rnd.nextInt(4);

		String name = "";

		switch (pattern) {

		case 0:
		default:
		case 1:
			name = getStart() + getVowel() + getEndConsonant();
			break;
		case 2:
			// Ends on a vowel, e.g. "Kr"+"o"+"n"+"a" gives "Krona".
			name = getStart() + getVowel() + getConsonant() + getVowel();
			break;
		case 3:
			name = getStart() + getVowel() + getConsonant() + getVowel()
					+ getEndConsonant();
			break;
		}

		return name;
	}

	public String getEndConsonant() {

		// Each call builds the array afresh and picks one entry uniformly by index, so an entry
		// listed twice is twice as likely.
		String[] end = new String[] { "b", "be", "bo", "c", "ce", "ch", "che",
				"cht", "ck", "cko", "d", "de", "dge", "f", "fe", "fo", "g",
				"ge", "gh", "ght", "gle", "go", "h", "he", "hi", "hie", "hom",
				"j", "je", "joy", "jay", "k", "ke", "kle", "l", "lm", "lan",
				"le", "m", "mn", "n", "no", "ne", "p", "pe", "ple", "r", "rs",
				"rst", "s", "se", "so", "st", "t", "te", "tle", "te", "ti", "v",
				"w", "z" };

		return end[rnd.nextInt(end.length)];
	}

	public String getConsonant() {
		String[] consonants = new String[] { "b", "c", "ch", "d", "f", "g",
				"h", "j", "k", "l", "m", "n", "p", "r", "s", "st", "t", "v",
				"w", "z" };

		return consonants[rnd.nextInt(consonants.length)];
	}

	public String getStart() {
		// Every entry begins with a capital letter, which is why generated names come out
		// capitalised without further processing.
		String[] start = new String[] { "Ab", "Am", "Ach", "Act", "Ar", "At",
				"As", "B", "Bl", "C", "Ch", "Chl", "D", "Den", "Dir", "Don",
				"F", "Fr", "G", "Gh", "H", "Hel", "Hon", "J", "K", "Kr", "L",
				"M", "N", "P", "Pr", "R", "S", "St", "Str", "T", "V", "Von",
				"W", "Wh", "Z" };
		return start[rnd.nextInt(start.length)];
	}

	public String getVowel() {
		// Some entries are two letters, so a vowel slot can add one or two characters.
		String[] vowels = new String[] { "a", "e", "i", "o", "u", "y", "ou",
				"oo", "ae" };

		return vowels[rnd.nextInt(vowels.length)];
	}

}
