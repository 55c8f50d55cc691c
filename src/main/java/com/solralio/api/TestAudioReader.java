/*
 * JUnit 3 tests for AudioReader covering tone generation, string splitting and hex encoding. Each
 * test runs on a fresh AudioReader, because JUnit creates a new test instance for each test
 * method.
 */
package com.solralio.api;

import junit.framework.TestCase;

public class TestAudioReader extends TestCase {

	AudioReader mAudioReader = new AudioReader();

	protected static void setUpBeforeClass() throws Exception {
	}

	protected static void tearDownAfterClass() throws Exception {
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public TestAudioReader(String name) {
		super(name);
	}
	
	public void testGenTone() {
		byte[] ret = mAudioReader.getGeneratedSnd();
		assertEquals(0, ret[0]);
		assertEquals(0, ret[1]);
		assertEquals(0, ret[2]);
		assertEquals(0, ret[3]);
		// ret was fetched before genTone, so these checks pass only if genTone fills the same
		// array that getGeneratedSnd returned.
		mAudioReader.genTone();
		assertEquals(0, ret[0]);
		assertEquals(0, ret[1]);
		assertEquals((byte)0xff, ret[2]);
		assertEquals(127, ret[3]);
	}

	public void testAudioReader() {
		assertNotNull(mAudioReader);
	}

	public void testSplitter() {
		String[] ret = mAudioReader.splitter("test|string", "|");
		assertEquals("test", ret[0]);
		assertEquals("string", ret[1]);
	}

	public void testSplitter_2() {
		// Leading, trailing and adjacent separators each yield an empty field, which gives five
		// entries.
		String[] ret = mAudioReader.splitter("|one||two|", "|");
		assertEquals("", ret[0]);
		assertEquals("one", ret[1]);
		assertEquals("", ret[2]);
		assertEquals("two", ret[3]);
		assertEquals("", ret[4]);
	}

	public void testByteToHexString() {
		// Each byte becomes two lowercase hex digits; for example '0' (0x30) gives 30.
		String ret = mAudioReader.byteToHexString("0123abcd".getBytes());
		assertEquals("3031323361626364", ret);
	}

}
