package ru.brinero.messenger.email.parse;

import java.nio.charset.StandardCharsets;

/**
 Кодировка UTF-8
 */
public class UTF8 implements DecoderEnc {
    
    
    private static final String SOURCE_CLASS = UTF8.class.getSimpleName();
    
    
    /**
     @param str входная строка
     @return перекодированная в UTF-8 строка
     */
    @Override
    public String toAnotherEnc(String str) {
        // Encoded and read back as UTF-8, so the text stays whole whatever the platform charset.
        return new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
    
    @Override
    public String toAnotherEnc(byte[] bytes) {
        // Malformed UTF-8 sequences become the replacement character instead of throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
