/*
 * Folds a name list into a left-nested property chain: [a, b, c] gives PropertyReference c over
 * PropertyReference b over NameReference a. The list needs at least two names, since index 1 is
 * always read.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.module.PropertyReference;

import java.util.List;

public class PropertyReferenceGenerator {

  public PropertyReference generate(List<String> properties) {
    PropertyReference head = PropertyReference.builder()
            .name(properties.get(1))
            .expression(NameReference.builder().name(properties.get(0)).build()).build();
    for (int i = 2; i < properties.size(); i++) {
      head = PropertyReference.builder()
              .name(properties.get(i)).expression(head).build();
    }
    return head;
  }
}
