/*
 * Checks that UTF8 returns Cyrillic text unchanged, whether given UTF-8 bytes or a string.
 */
package ru.brinero.messenger.email.parse;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 Job 11.
 */
public class UTF8Test {

    @Test
    public void cyrillicBytesComeBackAsTheSameText() {
        DecoderEnc decoderEnc = new UTF8();
        // The bytes are encoded as UTF-8 explicitly, not with the platform default.
        assertEquals("Кодировка UTF-8", decoderEnc.toAnotherEnc("Кодировка UTF-8".getBytes(StandardCharsets.UTF_8)));
        // Text stays whole whatever the platform charset.
        assertEquals("Кодировка UTF-8", decoderEnc.toAnotherEnc("Кодировка UTF-8"));
    }
}
