// Stand-in for Brigadier's CommandContext: the source, input and parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    // Throws IllegalArgumentException when the argument is missing or of another type; int.class and the like work too.
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        @SuppressWarnings("unchecked")
        Class<V> boxed = (Class<V>) MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getName() + ", not " + clazz.getName());
        }
        return boxed.cast(value);
    }
}
