/*
 * Contract for a generator whose doReplace returns finished file text and may throw IOException.
 */
package com.elsalor.gen;

import java.io.IOException;

public interface Auto {
    /**
     * 替换
     */
    public String doReplace() throws IOException;

}
