// Stand-in for Jolyglot (com.github.VictorAlbertos.Jolyglot, io.victoralbertos.jolyglot), which no
// registry here serves: the JSON mapper interface RxCache's builder takes.
package io.victoralbertos.jolyglot;

import java.lang.reflect.Type;

public interface JolyglotGenerics {
    String toJson(Object src);

    <T> T fromJson(String json, Type typeOfT);
}
