package com.velreren.sns.emotionsdk.emotion.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A set of expressions shown together in a panel; each expression knows its place in the group. */
public class ExpressionGroup implements Serializable {

    private String name;
    private final List<Expression> expressions = new ArrayList<>();

    public ExpressionGroup() {
    }

    public ExpressionGroup(String name, List<Expression> expressions) {
        this.name = name;
        setExpressions(expressions);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    /** Replaces the expressions, numbering them from 0 in list order. */
    public void setExpressions(List<Expression> list) {
        expressions.clear();
        if (list != null) {
            for (Expression expression : list) {
                if (expression != null) {
                    expression.setPosition(expressions.size());
                    expressions.add(expression);
                }
            }
        }
    }
}
