/*
 * Mutable holder for two int values with a getter and setter for each; reset puts both back to
 * zero.
 */
package app.state;

public class ValuePair{
    private int first;
    private int second;
    public int getSecond(){
        return second;
    }
    public int getFirst(){
        return first;
    }

    public void reset(){
        first = 0;
        second = 0;
    }

    public void setSecond(int second){
        this.second = second;
    }

    public void setFirst(int first){
        this.first = first;
    }

}
