/*
 * Gson adapter that writes dates as text in one fixed format and parses them back. JSON null maps
 * to null in both directions.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes and reads dates as text in one format. */
final class DateFormatAdapterFactory extends TypeAdapter<Date> {
    /**
     * DateFormat instances keep state while they work, so read and write are synchronized on this
     * adapter to share the one instance across threads.
     */
    private final DateFormat format;

    DateFormatAdapterFactory(String pattern) {
        // Uses Locale.US so month and day names don't change with the device language. Like the
        // style-based constructor, it uses the default time zone.
        format = new SimpleDateFormat(pattern, Locale.US);
    }

    DateFormatAdapterFactory(int dateStyle, int timeStyle) {
        // Takes the style constants of DateFormat, for example DateFormat.DEFAULT.
        format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format.format(value));
        }
    }

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        // Consumes a JSON null so the reader moves past it, and returns null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // DateFormat.parse reads from the start of the text and may accept text that has extra
            // characters after a valid date.
            return format.parse(text);
        } catch (ParseException e) {
            // Text that doesn't parse becomes a JsonSyntaxException with the text as its message.
            throw new JsonSyntaxException(text, e);
        }
    }
}
