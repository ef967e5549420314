/*
 * Gson fills the private fields by name through reflection; keys absent from the JSON stay null,
 * and numbers inside the maps arrive as Double.
 */
package com.solvenor.faceaging.models;

import java.util.List;
import java.util.Map;

/** The comparison service's answer, as Gson reads it. */
public class FaceComparison {
    private List<Map<String, Object>> faces1;
    private List<Map<String, Object>> faces2;
    private Double confidence;

    public List<Map<String, Object>> getFaces1() {
        return faces1;
    }

    public List<Map<String, Object>> getFaces2() {
        return faces2;
    }

    public Double getConfidence() {
        return confidence;
    }
}
