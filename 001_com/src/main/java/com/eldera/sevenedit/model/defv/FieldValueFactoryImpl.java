/*
 * Seeds the default factory with fixed sample values for a set of field positions.
 */
package com.eldera.sevenedit.model.defv;

public class FieldValueFactoryImpl extends DefaultFieldValueFactory
{
    public FieldValueFactoryImpl()
    {
        // Each call goes through setValue, so a later call with the same key replaces the earlier
        // value.
        this.setValue("PID-1","1");
        this.setValue("PID-3-1","ID12345");
        this.setValue("PID-5-1-1","SMITH");
        this.setValue("PID-5-2","JOHN");
        this.setValue("PV1-1","1");
        this.setValue("PV1-2","I");
        this.setValue("PV1-7-1","12345");
        this.setValue("PV1-7-2-1","SMITH");
        this.setValue("PV1-7-2-1","JOHN");
        this.setValue("PV1-10","MED");
        this.setValue("PV1-15","A0");
        this.setValue("EVN-2","19700101");
        this.setValue("EVN-2-1","19700101");
    }
}
