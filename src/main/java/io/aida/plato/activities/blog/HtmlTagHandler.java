/*
 * Adds styling for figure, figcaption, pre and code, which Html hands to this tag handler. An
 * opening tag leaves a zero-length Mark at the end of the output. The closing tag finds the latest
 * Mark of that name and styles the text from it to the end. Block tags also start and end on a
 * fresh line.
 */
package io.aida.plato.activities.blog;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

/**
 * The tag handler of a post's preview text (BlogAdapter passes it where Html takes one): renders
 * the editor tags Html does not know, code and pre in monospace, figure as its own block and
 * figcaption as a smaller italic line under it.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        boolean block = name.equals("figure") || name.equals("figcaption") || name.equals("pre");
        if (!block && !name.equals("code")) {
            return;
        }
        if (opening) {
            if (block) newLine(output);
            // SPAN_MARK_MARK keeps the mark at its place as text is appended after it, so at the
            // close its start is still the tag's first character.
            output.setSpan(new Mark(name), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            return;
        }
        // A closing tag with no open mark of its name is ignored.
        Mark mark = lastMark(output, name);
        if (mark == null) {
            return;
        }
        int start = output.getSpanStart(mark);
        int end = output.length();
        output.removeSpan(mark);
        // Content where start equals end gets no span, and figure itself is never styled.
        if (name.equals("figcaption") && start < end) {
            output.setSpan(new RelativeSizeSpan(0.85f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!name.equals("figure") && start < end) {
            output.setSpan(new TypefaceSpan("monospace"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (block) newLine(output);
    }

    private static void newLine(Editable output) {
        // Adds nothing to empty output or after a newline, so nested blocks such as figure then
        // figcaption don't stack blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    private static Mark lastMark(Editable output, String name) {
        Mark[] marks = output.getSpans(0, output.length(), Mark.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(name)) {
                return marks[i];
            }
        }
        return null;
    }

    private static class Mark {
        final String tag;

        Mark(String tag) {
            this.tag = tag;
        }
    }
}
