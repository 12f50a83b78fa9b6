/*
 * Contract that presenters use to show where a link leads: either display a parsed component with
 * a fragment type and an animation, or start another screen class with string extras.
 */
package com.quanetia.caramel.views.interfaces;

import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;

import java.util.Map;

public interface LaunchInterface {
    void showView(Component component, FragmentType fragmentType, AnimationType animationType);

	void launchScreen(Class<?> toClass, Map<String, String> extras);
}
