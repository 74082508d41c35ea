/*
 * Parses the R.java that the build generates under target/gen. Class by class, it compares each
 * int and int[] constant with the same field of the committed R, loaded by reflection.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The committed R.java is the one compiled, so every resource that aapt builds from res/ must
 * carry the committed id, or a screen reads the wrong resource.
 */
public class ResourceIdsTest {

	@Test
	public void everyGeneratedResourceHasTheCommittedId() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get("target/gen/com/pelnero/multisendingsms/R.java")),
				StandardCharsets.UTF_8);
		Pattern value = Pattern.compile("public static final int (\\w+)\\s*=\\s*(\\w+);");
		Pattern array = Pattern.compile("public static final int\\[\\] (\\w+)\\s*=\\s*\\{([^}]*)\\}");
		int checked = 0;
		// Splitting on the nested class header leaves the file header in block 0, so the loop
		// starts at 1. Each block then begins with its type name, such as id or string, up to the
		// first space.
		String[] blocks = generated.split("public static final class ");
		for (int b = 1; b < blocks.length; b++) {
			String block = blocks[b];
			String type = block.substring(0, block.indexOf(' '));
			Class<?> committed = Class.forName("com.pelnero.multisendingsms.R$" + type);
			Matcher m = value.matcher(block);
			while (m.find()) {
				// Integer.decode reads the hex literals the generator writes, such as 0x7f0a0001.
				// The cast unboxes the Integer so both values are plain ints for the numeric
				// overload.
				assertEquals(type + "." + m.group(1), (int) Integer.decode(m.group(2)),
						committed.getField(m.group(1)).getInt(null));
				checked++;
			}
			m = array.matcher(block);
			while (m.find()) {
				// Items are split on commas with any surrounding whitespace, so a line-wrapped
				// array still yields one decoded id per element.
				String[] items = m.group(2).trim().split("\\s*,\\s*");
				int[] ids = new int[items.length];
				for (int i = 0; i < items.length; i++) {
					ids[i] = Integer.decode(items[i]);
				}
				assertArrayEquals(type + "." + m.group(1), (int[]) committed.getField(m.group(1)).get(null), ids);
				checked++;
			}
		}
		// A floor of more than 200 comparisons keeps the test from passing when the patterns stop
		// matching and nothing is compared.
		assertTrue("only " + checked + " resources generated", checked > 200);
	}
}
