/*
 * Renders a List as text, one element per line, each followed by a newline; any other argument
 * throws ClassCastException.
 */
package ru.brinero.stats.files;

import java.util.List;

import ru.brinero.stats.data.TForms;

public class ListsHelper implements TForms {

    @Override
    public String fromArray(Object toParse) {
        StringBuilder stringBuilder = new StringBuilder();
        List<?> listToParse = (List<?> ) toParse;
        listToParse.forEach(x->stringBuilder.append(x).append("\n"));
        return stringBuilder.toString();
    }
}
