// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.api.term.literal.CollectionLiteral;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.api.type.Type;

import java.util.List;

/**
 * A literal. Scalar literals get their type when they are made; a collection literal gets it
 * from typing.
 */
public abstract class LiteralImpl extends AbstractTerm implements Literal
{
    LiteralImpl(Type type, Location location)
    {
        super(location);
        this.type = type;
    }

    static final class BooleanLiteralImpl extends LiteralImpl implements BooleanLiteral
    {
        private final boolean value;

        BooleanLiteralImpl(boolean value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public boolean getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitBooleanLiteral(this);
        }
    }

    static final class IntegerLiteralImpl extends LiteralImpl implements IntegerLiteral
    {
        private final int value;

        IntegerLiteralImpl(int value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitIntegerLiteral(this);
        }
    }

    static final class LongLiteralImpl extends LiteralImpl implements LongLiteral
    {
        private final long value;

        LongLiteralImpl(long value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public long getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitLongLiteral(this);
        }
    }

    static final class DoubleLiteralImpl extends LiteralImpl implements DoubleLiteral
    {
        private final double value;

        DoubleLiteralImpl(double value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public double getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitDoubleLiteral(this);
        }
    }

    static final class FloatLiteralImpl extends LiteralImpl implements FloatLiteral
    {
        private final float value;

        FloatLiteralImpl(float value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public float getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitFloatLiteral(this);
        }
    }

    static final class StringLiteralImpl extends LiteralImpl implements StringLiteral
    {
        private final String value;

        StringLiteralImpl(String value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitStringLiteral(this);
        }
    }

    static final class CharacterLiteralImpl extends LiteralImpl implements CharacterLiteral
    {
        private final char value;

        CharacterLiteralImpl(char value, Type type, Location location)
        {
            super(type, location);
            this.value = value;
        }

        public char getValue()
        {
            return value;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitCharacterLiteral(this);
        }
    }

    static final class CollectionLiteralImpl extends LiteralImpl implements CollectionLiteral
    {
        final List<Term> elements;

        CollectionLiteralImpl(List<Term> elements, Location location)
        {
            super(null, location);
            this.elements = elements;
        }

        public int getSize()
        {
            return elements.size();
        }

        public Term getElement(int index)
        {
            return elements.get(index);
        }

        public List<Term> getChildren()
        {
            return elements;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitCollectionLiteral(this);
        }
    }
}
