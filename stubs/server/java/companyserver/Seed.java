/*
 * Seed data of the stand-in for the online company server (see CompanyServer): the two sample
 * companies it holds at start, one "qbo" and one "qbm". Records are written in the shape the reads
 * answer and are stored through the same save as uploads, so reference names, due dates, totals,
 * sync tokens and update times are computed, not written here. A date "@n" is n days from today.
 * The "qbo" company's items are all of type Product, the one type its screens list and price
 * ("Products and Services").
 */
package companyserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

final class Seed {

    private static final String XML = """
        <seed>
          <company realmId="1000002" app="qbo" prefix="QBO" name="Maple Street Bakery">
            <salesTaxCode id="QBO!1" isTaxable="true"><name>TAX</name></salesTaxCode>
            <salesTaxCode id="QBO!2" isTaxable="false"><name>NON</name></salesTaxCode>
            <terms id="QBO!3" dueDays="30" descriptionText="Payment due in 30 days"><name>Net 30</name></terms>
            <terms id="QBO!4" dueDays="0" descriptionText="Payment due on receipt"><name>Due on receipt</name></terms>
            <salesTax id="QBO!5" taxRate="6.25" descriptionText="State sales tax"><name>State Tax</name></salesTax>
            <paymentMethod id="QBO!6" type="Cash"><name>Cash</name></paymentMethod>
            <paymentMethod id="QBO!7" type="Check"><name>Check</name></paymentMethod>
            <paymentMethod id="QBO!8" type="CreditCard"><name>Visa</name></paymentMethod>
            <template id="QB!9" type="invoice"><name>Intuit Product Invoice</name></template>
            <template id="QB!10" type="estimate"><name>Custom Estimate</name></template>
            <template id="QB!11" type="sales_receipt"><name>Custom Sales Receipt</name></template>
            <item id="QBO!12" type="Product" unitPrice="4.50" taxable="true" descriptionText="Sourdough loaf"><name>Bread</name></item>
            <item id="QBO!13" type="Product" unitPrice="18.00" taxable="true" descriptionText="Dozen croissants"><name>Croissants</name></item>
            <item id="QBO!14" type="Product" unitPrice="300.00" taxable="false" descriptionText="Event catering"><name>Catering</name></item>
            <discount id="QBO!15" discountPercent="5" isTaxable="false" descriptionText="Wholesale customers"><name>Wholesale</name></discount>
            <preferences id="QBO!16" discountEnabled="true" estimateEnabled="true"><salesTax externalId="QBO!5" active="true"/></preferences>
            <customer id="QBO!17" companyName="Blue Door Cafe"><name>Blue Door Cafe</name>
              <salesTax externalId="QBO!5"/><salesTaxCode externalId="QBO!1"/><terms externalId="QBO!3"/>
              <addresses><address type="Billing" line1="12 Harbor Road" line2="" line3="" city="Portland" state="ME" zip="04101" country="USA"/></addresses>
              <phoneNumbers><phoneNumber type="Business" number="207-555-0142"/></phoneNumbers>
              <emails><email type="Business" address="orders@bluedoor.example"/></emails></customer>
            <customer id="QBO!18" companyName="Harbor Hotel"><name>Harbor Hotel</name><terms externalId="QBO!4"/>
              <phoneNumbers><phoneNumber type="Business" number="207-555-0199"/></phoneNumbers></customer>
            <job id="QBO!19" billWithParent="1"><name>Wedding</name><customer externalId="QBO!18"/></job>
            <invoice id="QBO!20" invoiceNumber="1001" txnDate="@-12" customerTaxable="true">
              <customer externalId="QBO!17"/><terms externalId="QBO!3"/><salesTax externalId="QBO!5"/><template externalId="QB!9"/>
              <lines><line quantity="20" unitPrice="4.50" taxable="true" descriptionText="Sourdough loaf"><item externalId="QBO!12"/></line>
                <line quantity="5" unitPrice="18.00" taxable="true" descriptionText="Dozen croissants"><item externalId="QBO!13"/></line></lines></invoice>
            <invoice id="QBO!21" invoiceNumber="1002" txnDate="@-30" customerTaxable="false">
              <customer externalId="QBO!19"/><terms externalId="QBO!4"/>
              <lines><line quantity="1" unitPrice="300.00" taxable="false" descriptionText="Rehearsal dinner"><item externalId="QBO!14"/></line></lines></invoice>
            <payment id="QBO!22" txnDate="@-20" totalAmount="300.00"><customer externalId="QBO!19"/><paymentMethod externalId="QBO!7"/>
              <referenceNumber>5521</referenceNumber><lines><txn txnId="QBO!21" amount="300.00"/></lines></payment>
            <estimate id="QBO!23" estimateNumber="1001" txnDate="@-2" expirationDate="@28" status="Pending" customerTaxable="false">
              <customer externalId="QBO!19"/><note>Wedding cake and catering</note>
              <lines><line quantity="2" unitPrice="300.00" taxable="false" descriptionText="Event catering"><item externalId="QBO!14"/></line></lines></estimate>
            <salesReceipt id="QBO!24" salesReceiptNumber="1001" txnDate="@-1" customerTaxable="true" status="Paid">
              <customer externalId="QBO!17"/><paymentMethod externalId="QBO!6"/><salesTax externalId="QBO!5"/>
              <lines><line quantity="3" unitPrice="4.50" taxable="true" descriptionText="Sourdough loaf"><item externalId="QBO!12"/></line></lines></salesReceipt>
          </company>
          <company realmId="1000001" app="qbm" prefix="QB" name="Larkspur Landscaping">
            <terms id="QB!1" dueDays="30" descriptionText="Payment due in 30 days"><name>Net 30</name></terms>
            <terms id="QB!2" dueDays="15" descriptionText="Payment due in 15 days"><name>Net 15</name></terms>
            <terms id="QB!3" dueDays="0" descriptionText="Payment due on receipt"><name>Due on receipt</name></terms>
            <salesTax id="QB!4" taxRate="8.25" descriptionText="City sales tax"><name>City Tax</name></salesTax>
            <salesTax id="QB!5" taxRate="7.50" descriptionText="County sales tax"><name>County Tax</name></salesTax>
            <salesTaxCode id="QB!6" isTaxable="true"><name>Tax</name></salesTaxCode>
            <salesTaxCode id="QB!7" isTaxable="false"><name>Non</name></salesTaxCode>
            <paymentMethod id="QB!8" type="Cash"><name>Cash</name></paymentMethod>
            <paymentMethod id="QB!9" type="Check"><name>Check</name></paymentMethod>
            <paymentMethod id="QB!10" type="CreditCard"><name>MasterCard</name></paymentMethod>
            <template id="QB!11" type="invoice"><name>Intuit Product Invoice</name></template>
            <template id="QB!12" type="estimate"><name>Custom Estimate</name></template>
            <template id="QB!13" type="sales_receipt"><name>Custom Sales Receipt</name></template>
            <item id="QB!14" type="Service" unitPrice="75.00" taxable="false" descriptionText="Landscape design, per hour"><name>Design</name></item>
            <item id="QB!15" type="Inventory" unitPrice="275.00" taxable="true" descriptionText="Rock fountain"><name>Rock Fountain</name></item>
            <item id="QB!16" type="Inventory" unitPrice="15.00" taxable="true" descriptionText="Fountain pump"><name>Pump</name></item>
            <item id="QB!17" type="Service" unitPrice="50.00" taxable="false" descriptionText="Installation, per hour"><name>Installation</name></item>
            <item id="QB!18" type="Group" taxable="true" descriptionText="Fountain with two pumps"><name>Fountain Kit</name></item>
            <itemGroup id="QB!18"><items><item id="QB!15" quantity="1"><name>Rock Fountain</name></item>
              <item id="QB!16" quantity="2"><name>Pump</name></item></items></itemGroup>
            <discount id="QB!19" discountPercent="10" isTaxable="false" descriptionText="Spring promotion"><name>Spring Sale</name></discount>
            <discount id="QB!20" discountAmount="25.00" isTaxable="false" descriptionText="Returning customers"><name>Loyalty</name></discount>
            <preferences id="QB!21" discountEnabled="true" estimateEnabled="true"><salesTax externalId="QB!4" active="true"/></preferences>
            <customer id="QB!22" companyName="Amy's Bird Sanctuary"><name>Amy's Bird Sanctuary</name>
              <salesTax externalId="QB!4"/><salesTaxCode externalId="QB!6"/><terms externalId="QB!1"/>
              <addresses><address type="Billing" line1="4581 Finch St." line2="" line3="" city="Bayshore" state="CA" zip="94326" country="USA"/>
                <address type="Shipping" line1="4581 Finch St." line2="Rear gate" line3="" city="Bayshore" state="CA" zip="94326" country="USA"/></addresses>
              <phoneNumbers><phoneNumber type="Business" number="650-555-3311"/><phoneNumber type="Fax" number="650-555-3312"/></phoneNumbers>
              <emails><email type="Business" address="birds@amys.example"/></emails></customer>
            <customer id="QB!23" companyName="Bill's Windsurf Shop"><name>Bill's Windsurf Shop</name><terms externalId="QB!2"/>
              <addresses><address type="Billing" line1="12 Ocean Dr." line2="" line3="" city="Half Moon Bay" state="CA" zip="94213" country="USA"/></addresses>
              <phoneNumbers><phoneNumber type="Business" number="415-555-4477"/></phoneNumbers></customer>
            <customer id="QB!24" companyName="Cool Cars"><name>Cool Cars</name><terms externalId="QB!3"/></customer>
            <invoice id="QB!25" invoiceNumber="1001" txnDate="@-40" customerTaxable="true">
              <customer externalId="QB!22"/><terms externalId="QB!1"/><salesTax externalId="QB!4"/><template externalId="QB!11"/>
              <lines><line quantity="3" unitPrice="75.00" taxable="false" descriptionText="Garden design"><item externalId="QB!14"/></line>
                <line quantity="1" unitPrice="275.00" taxable="true" descriptionText="Rock fountain"><item externalId="QB!15"/></line></lines></invoice>
            <invoice id="QB!26" invoiceNumber="1002" txnDate="@-5" customerTaxable="true" discountRate="10">
              <customer externalId="QB!23"/><terms externalId="QB!2"/><salesTax externalId="QB!5"/><note>Spring sale applied</note>
              <lines><line quantity="4" unitPrice="15.00" taxable="true" descriptionText="Fountain pump"><item externalId="QB!16"/></line>
                <line quantity="2" unitPrice="50.00" taxable="false" descriptionText="Installation"><item externalId="QB!17"/></line></lines></invoice>
            <invoice id="QB!27" invoiceNumber="1003" txnDate="@-30" customerTaxable="false">
              <customer externalId="QB!24"/><terms externalId="QB!3"/>
              <lines><line quantity="2" unitPrice="50.00" taxable="false" descriptionText="Installation"><item externalId="QB!17"/></line></lines></invoice>
            <payment id="QB!28" txnDate="@-25" totalAmount="100.00"><customer externalId="QB!24"/><paymentMethod externalId="QB!9"/>
              <referenceNumber>1045</referenceNumber><lines><txn txnId="QB!27" amount="100.00"/></lines></payment>
            <estimate id="QB!29" estimateNumber="2001" txnDate="@-3" dueDate="@27" status="Pending" customerTaxable="true">
              <customer externalId="QB!23"/><salesTax externalId="QB!4"/>
              <lines><line quantity="2" unitPrice="275.00" taxable="true" descriptionText="Rock fountain"><item externalId="QB!15"/></line>
                <line quantity="4" unitPrice="75.00" taxable="false" descriptionText="Garden design"><item externalId="QB!14"/></line></lines></estimate>
            <salesReceipt id="QB!30" salesReceiptNumber="3001" txnDate="@-7" customerTaxable="true" status="Paid">
              <customer externalId="QB!22"/><paymentMethod externalId="QB!10"/><salesTax externalId="QB!4"/>
              <lines><line quantity="2" unitPrice="15.00" taxable="true" descriptionText="Fountain pump"><item externalId="QB!16"/></line></lines></salesReceipt>
          </company>
        </seed>
        """;

    private Seed() {
    }

    static void load(CompanyServer server) {
        Document doc = CompanyServer.parse(XML.getBytes(StandardCharsets.UTF_8));
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            NamedNodeMap attrs = all.item(i).getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                String value = attrs.item(j).getNodeValue();
                if (value.matches("@-?\\d+")) {
                    attrs.item(j).setNodeValue(LocalDate.now().plusDays(Long.parseLong(value.substring(1)))
                            .format(CompanyServer.DAY));
                }
            }
        }
        Map<String, String> types = new HashMap<>();
        CompanyServer.TAGS.forEach((type, tag) -> types.put(tag, type));
        for (Element co : CompanyServer.kids(doc.getDocumentElement(), "company")) {
            CompanyServer.Company c = server.addCompany(co);
            for (Element e : CompanyServer.kids(co, null)) {
                server.save(c, types.get(e.getTagName()), e, true);
            }
        }
    }
}
