package ro.bradetia.service.user;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random passwords with at least one upper case letter, lower case letter, digit and symbol each.
 */
public class StrongPasswordGenerator {
    private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final String SYMBOLS = "!@#$%^&*-_=+?";
    private static final String ALL = UPPER + LOWER + DIGITS + SYMBOLS;

    private final SecureRandom random = new SecureRandom();

    /**
     * length must be at least 4, one place for each kind of character.
     */
    public String generatePassword(int length) {
        List<Character> chars = new ArrayList<>();
        for (String kind : List.of(UPPER, LOWER, DIGITS, SYMBOLS)) {
            chars.add(randomChar(kind));
        }
        while (chars.size() < length) {
            chars.add(randomChar(ALL));
        }
        Collections.shuffle(chars, random);
        StringBuilder password = new StringBuilder();
        chars.forEach(password::append);
        return password.toString();
    }

    private char randomChar(String from) {
        return from.charAt(random.nextInt(from.length()));
    }
}
