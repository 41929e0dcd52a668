/*
 * Converts text to another encoding, taking either a string or raw bytes.
 */
package ru.brinero.messenger.email.parse;

/**
 Перекодировка текста
 */
public interface DecoderEnc {

    String toAnotherEnc(String str);

    String toAnotherEnc(byte[] bytes);
}
