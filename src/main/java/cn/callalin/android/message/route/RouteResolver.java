/*
 * Maps a URL string to the RouteTarget it should open.
 */
package cn.callalin.android.message.route;

public interface RouteResolver {
    RouteTarget resolve(String url);
}
