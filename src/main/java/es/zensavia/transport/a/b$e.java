package es.zensavia.transport.a;

// Stands where the string decoder goes: the project's hidden strings stay hidden, so it decodes nothing.
public class b$e {

    public static String l(String text) {
        return text;
    }
}
