package org.velreren.basecard.common.debug;

/**
 * Plain text sections: "[name] {", the content lines, and "}", each indented by two spaces per
 * level.
 */
public class DefaultDebugInfoBuilder implements IDebugInfoBuilder {

    private static final String INDENT = "  ";

    @Override
    public CharSequence buildStart(String name, int indentation) {
        return indent(indentation) + "[" + name + "] {\n";
    }

    @Override
    public CharSequence buildContent(CharSequence content, int indentation) {
        if (content == null || content.length() == 0) {
            return "";
        }
        String prefix = indent(indentation + 1);
        StringBuilder sb = new StringBuilder();
        for (String line : content.toString().split("\n")) {
            sb.append(prefix).append(line).append('\n');
        }
        return sb;
    }

    @Override
    public CharSequence buildEnd(String name, int indentation) {
        return indent(indentation) + "}\n";
    }

    private static String indent(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
        return sb.toString();
    }
}
