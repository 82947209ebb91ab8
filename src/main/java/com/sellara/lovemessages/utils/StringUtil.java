/*
 * Folds text into a lowercase, accent-free form built from plain letters and underscores.
 * transformToSimpleCharacters lowercases the input, then passes each char first through
 * toSimpleLetter, which swaps accented lowercase letters for a base letter, and then through
 * toSimpleChar, which maps separators to '_' and marks other listed punctuation for removal.
 * Characters in neither table are kept as they are, so "Amor é Tudo!" becomes "amor_e_tudo!".
 */
package com.sellara.lovemessages.utils;

public class StringUtil {

    /**
     * Lowercases the text, strips accents, turns separators into '_' and drops other punctuation.
     */
    public static String transformToSimpleCharacters(String specialCharacters) {
        String simpleCharacters = "";

        // Lowercasing first is why the accent table needs only lowercase forms; it uses the
        // default locale, and a null argument throws here.
        char[] specialCharactersArray = specialCharacters.toLowerCase().toCharArray();
        for (char c : specialCharactersArray) {
            char simpleChar = toSimpleChar(toSimpleLetter(c));
            // '\0' is the drop marker from toSimpleChar, so a NUL char already in the input is
            // removed as well.
            if (simpleChar != '\0')
                simpleCharacters += simpleChar;
        }

        return simpleCharacters;
    }

    /**
     * Besides passing the char through, it returns '_' for separators, so "love-you" gives
     * "love_you", or '\0' to drop it, so "a.b" gives "ab".
     */
    private static char toSimpleChar(char c) {
        switch (c) {
            case ' ':
            case '+':
            case '-':
            case ':':
            case '&':
                return '_';
            case '*':
            case '/':
            case '<':
            case '>':
            case '?':
            case '\'':
            case '|':
            case ',':
            case '.':
            case ';':
            case '=':
            case '[':
            case ']':
                return '\0';
        }
        return c;
    }

    /**
     * Maps single precomposed accented chars only; a letter written as a base char plus a separate
     * combining mark is left unchanged, since neither char is in this table.
     */
    private static char toSimpleLetter(char c) {
        switch (c) {
            case 'á':
            case 'à':
            case 'ã':
            case 'â':
            case 'ä':
                return 'a';
            case 'é':
            case 'è':
            case 'ẽ':
            case 'ê':
            case 'ë':
                return 'e';
            case 'í':
            case 'ì':
            case 'ĩ':
            case 'î':
            case 'ï':
                return 'i';
            case 'ó':
            case 'ò':
            case 'õ':
            case 'ô':
            case 'ö':
                return 'o';
            case 'ú':
            case 'ù':
            case 'ũ':
            case 'û':
            case 'ü':
                return 'u';
            case 'ý':
            case 'ỳ':
            case 'ỹ':
            case 'ŷ':
            case 'ÿ':
                return 'y';
            case 'ẃ':
            case 'ẁ':
            case 'ẅ':
            case 'ŵ':
                return 'w';
            case 'ń':
            case 'ǹ':
            case 'ñ':
                return 'n';
            case 'ǘ':
            case 'ǜ':
            case 'ṽ':
                return 'v';
            case 'ç':
            case 'ḉ':
            case 'ć':
                return 'c';
            case 'ś':
            case 'ŝ':
                return 's';
            case 'ĝ':
            case 'ǵ':
                return 'g';
            case 'ĥ':
            case 'ḧ':
                return 'h';
            case 'ź':
            case 'ẑ':
                return 'z';
            case 'ŕ':
                return 'r';
            case 'ṕ':
                return 'p';
            case 'ĵ':
                return 'j';
            case 'ḱ':
                return 'k';
            case 'ĺ':
                return 'l';
            case 'ḿ':
                return 'm';
        }
        return c;
    }
}
