/*
 * Parses a URI string with java.net.URI into a one-letter type, the rest of the scheme, the host,
 * and the path without its leading slash. The isType checks compare that letter exactly. The like
 * and comments checks need an uppercase "Q" plus a path containing the word. The segment getters
 * index into the path split on "/".
 */
package io.aida.plato.model;

import java.net.URI;

import io.aida.plato.util.StringUtils;

/*
    The first letter of the scheme selects the type, the rest is the subtype.
    The path without its leading slash is split on "/" into segments.
 */

public class PlatoUri {
    private final String type;
    private final String subtype;
    private final String host;
    private final String path;

    public PlatoUri(String input) {
        // Input must be an absolute URI. Malformed text makes URI.create throw
        // IllegalArgumentException, and a missing scheme leaves scheme null, which throws at
        // substring.
        URI uri = URI.create(input);
        String scheme = uri.getScheme();

        // For a scheme "bpost", type is "b" and subtype is "post". The checks are case-sensitive,
        // so "Bpost" matches none of the lowercase type checks.
        type = scheme.substring(0, 1);
        subtype = scheme.substring(1);

        host = uri.getHost();

        String p = uri.getPath();

        if (StringUtils.isNotEmpty(p)) {
            // A path "/x/y" becomes "x/y". A missing or empty path becomes "", so the segment
            // getters never see null.
            path = p.substring(1);
        } else {
            path = "";
        }
    }

    public boolean isTypeB() {
        return "b".equals(type);
    }

    public boolean isTypeC() {
        return "c".equals(type);
    }

    public boolean isTypeD() {
        return "d".equals(type);
    }

    public boolean isTypeE() {
        return "e".equals(type);
    }

    public boolean isTypeF() {
        return "f".equals(type);
    }

    public boolean isTypeM() {
        return "m".equals(type);
    }

    public boolean isTypeP() {
        return "p".equals(type);
    }

    public boolean isLikeAction() {
        return "Q".equals(type) && path.contains("like");
    }

    public boolean isCommentsAction() {
        return "Q".equals(type) && path.contains("comments");
    }

    public String getFirstSegment() {
        // For the path "a/b/c/d", the first segment is "a", the third is "c" and the fourth is
        // "d". split drops trailing empty strings, so "a/b/" has only two segments and the third
        // and fourth getters throw ArrayIndexOutOfBoundsException. An empty path gives a first
        // segment of "".
        return path.split("/")[0];
    }

    public String getThirdSegment() {
        return path.split("/")[2];
    }

    public String getFourthSegment() {
        return path.split("/")[3];
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }
}
