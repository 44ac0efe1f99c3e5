/*
 * Plain public-field data holder with no methods or validation; fields keep Java defaults until
 * assigned.
 */
package gpt.edu.vellavio.vellavio.circle.models;

import java.util.List;

public class TransText {
    public boolean success;
    public int code;
    public String msg;
    public String src;
    public String dest;
    /**
     * Starts null, since no constructor or initializer creates the list.
     */
    public List<String> result_list;
}
