/* Stand-in for the host framework: the sample application it serves, with its view objects, rows and resources. */
package sample.hr;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboWarning;
import oracle.jbo.ViewCriteria;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ListBindingAnnotation;
import oracle.jbo.server.OperationAnnotation;
import oracle.jbo.server.OperationPrivilege;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.version.ServedApplication;
import oracle.jbo.version.VersionResolver;

/**
 * A small human resources application. Versions "1.0" and "2.0" serve Departments (with the child
 * collection Employees and a list of values over Locations for LocationId), Employees (with a
 * photo, a finder by last name, the method raiseSalary and a warning when a salary is raised by
 * more than half) and Locations (whose rows cannot be
 * deleted); "2.0" adds the effective-dated Assignments and the polymorphic Contacts (PERSON and
 * COMPANY). Departments, Employees and Locations carry groups and usages for the catalog,
 * Departments and Employees annotations; Assignments is unlisted in the catalog.
 */
public final class HRApplication implements ServedApplication {

    @Override
    public void register() {
        ViewDefImpl locations = new ViewDefImpl("LocationsView")
            .addAttribute(attribute("LocationId", Integer.class, "label", "Location"), true)
            .addAttribute(attribute("City", String.class, "label", "City", "precision", "30", "mandatory", "true"), false)
            .addAttribute(attribute("CountryId", String.class, "label", "Country", "precision", "2"), false)
            .addRow(1700, "Seattle", "US").addRow(1800, "Toronto", "CA").addRow(2400, "London", "UK");
        locations.setRowPrivilege("delete", OperationPrivilege.DENIED);
        locations.setProperty("group", "Reference").setProperty("usage", "lookup");

        AttributeDefImpl locationId = attribute("LocationId", Integer.class, "label", "Location");
        locationId.setListBindingDef(new ListBindingDef("LocationsView", new String[] { "LocationId" }, new String[0],
                                                        new String[] { "City" }));
        ViewDefImpl departments = new ViewDefImpl("DepartmentsView")
            .addAttribute(attribute("DepartmentId", Integer.class, "label", "Department"), true)
            .addAttribute(attribute("DepartmentName", String.class, "label", "Department Name", "precision", "30",
                                    "mandatory", "true"), false)
            .addAttribute(locationId, false)
            .addRow(10, "Administration", 1700).addRow(20, "Marketing", 1800).addRow(30, "Purchasing", 1700)
            .setProperty("LABEL", "Department").setProperty("LABEL_PLURAL", "Departments")
            .setProperty("group", "Organization").setProperty("usage", "core");
        departments.setAnnotations(new ViewAnnotations("The departments of the company.").addKeyword("organization")
            .addCategoryValue(ViewAnnotations.Category.LBO, "Locations")
            .setDescription("DepartmentName", "The name of the department.")
            .setDescription("Employees", "The employees working in the department.")
            .setListBindingAnnotation("LocationId", new ListBindingAnnotation("Location", "Where the department is.")));

        ViewDefImpl employees = new ViewDefImpl("EmployeesView")
            .addAttribute(attribute("EmployeeId", Integer.class, "label", "Employee"), true)
            .addAttribute(attribute("FirstName", String.class, "label", "First Name", "precision", "20"), false)
            .addAttribute(attribute("LastName", String.class, "label", "Last Name", "precision", "25", "mandatory",
                                    "true"), false)
            .addAttribute(attribute("Email", String.class, "label", "Email", "precision", "25"), false)
            .addAttribute(attribute("Salary", BigDecimal.class, "label", "Salary", "precision", "8"), false)
            .addAttribute(attribute("HireDate", Date.class, "label", "Hire Date"), false)
            .addAttribute(attribute("DepartmentId", Integer.class, "label", "Department"), false)
            .addAttribute(attribute("Photo", byte[].class, "label", "Photo", "contentType", "image/png"), false)
            .addRow(100, "Steven", "King", "SKING", new BigDecimal("24000"), Date.valueOf("2003-06-17"), 10,
                    new byte[] { (byte) 0x89, 'P', 'N', 'G' })
            .addRow(101, "Neena", "Kochhar", "NKOCHHAR", new BigDecimal("17000"), Date.valueOf("2005-09-21"), 10, null)
            .addRow(102, "Lex", "De Haan", "LDEHAAN", new BigDecimal("17000"), Date.valueOf("2001-01-13"), 20, null)
            .addRow(103, "Alexander", "Hunold", "AHUNOLD", new BigDecimal("9000"), Date.valueOf("2006-01-03"), 20, null)
            .addRow(104, "Bruce", "Ernst", "BERNST", new BigDecimal("6000"), Date.valueOf("2007-05-21"), 30, null)
            .addRow(105, "Janette", "King", "JKING", new BigDecimal("10000"), Date.valueOf("2004-01-30"), 30, null);
        employees.addViewCriteria(new ViewCriteria("findByLastName").addBindItem("LastName", "=", "LastName",
                                                                                 String.class));
        employees.setProperty("group", "Organization").setProperty("usage", "core");
        employees.setAnnotations(new ViewAnnotations("The employees of the company.")
            .setLabel("findByLastName", "By last name").setDescription("findByLastName.LastName", "The last name.")
            .setOperationAnnotation("raiseSalary", new OperationAnnotation("Raise salary",
                                                                           "Raises the salary by a percentage.", null,
                                                                           null, null)));
        employees.addMethod(new ViewDefImpl.MethodDef("raiseSalary", new String[] { "percent" },
                                                      new Class[] { BigDecimal.class }, BigDecimal.class, (row, args) -> {
            BigDecimal salary = (BigDecimal) row.getAttribute("Salary");
            BigDecimal raised = salary.add(salary.multiply((BigDecimal) args[0]).divide(new BigDecimal(100), 2,
                                                                                          RoundingMode.HALF_UP));
            row.setAttribute("Salary", raised);
            return raised;
        }));
        employees.setAttributeRule("Salary", (row, value) -> {
            BigDecimal salary = (BigDecimal) row.getAttribute("Salary");
            if (salary != null && value != null &&
                ((BigDecimal) value).compareTo(salary.multiply(new BigDecimal("1.5"))) > 0) {
                row.getTransaction().addWarning(new JboWarning(CSMessageBundle.class, "26006",
                                                               new Object[] { "Salary" }));
            }
        });
        new ViewLinkDefImpl("Employees", departments, new String[] { "DepartmentId" }, employees,
                            new String[] { "DepartmentId" }, true);

        ViewDefImpl assignments = new ViewDefImpl("AssignmentsView")
            .addAttribute(attribute("AssignmentId", Integer.class, "label", "Assignment"), true)
            .addAttribute(attribute("EffectiveStartDate", Date.class, "label", "Start Date"), false)
            .addAttribute(attribute("EffectiveEndDate", Date.class, "label", "End Date"), false)
            .addAttribute(attribute("EmployeeId", Integer.class, "label", "Employee"), false)
            .addAttribute(attribute("JobTitle", String.class, "label", "Job Title", "mandatory", "true"), false)
            .addRow(1, Date.valueOf("2020-01-01"), Date.valueOf("2022-12-31"), 100, "Clerk")
            .addRow(1, Date.valueOf("2023-01-01"), Date.valueOf("4712-12-31"), 100, "Analyst")
            .addRow(2, Date.valueOf("2021-06-01"), Date.valueOf("4712-12-31"), 101, "Manager");
        assignments.setEffectiveDateAttributes("EffectiveStartDate", "EffectiveEndDate");
        assignments.setProperty("unlisted", "true");

        ViewDefImpl contacts = new ViewDefImpl("ContactsView")
            .addAttribute(attribute("ContactId", Integer.class, "label", "Contact"), true)
            .addAttribute(attribute("ContactType", String.class, "label", "Type", "mandatory", "true"), false)
            .addAttribute(attribute("Phone", String.class, "label", "Phone"), false);
        contacts.createSubType("PersonContactsView", "ContactType", "PERSON")
            .addAttribute(attribute("FirstName", String.class, "label", "First Name"), false)
            .addAttribute(attribute("LastName", String.class, "label", "Last Name"), false)
            .addRow(1, "PERSON", "555-0100", "Ada", "Lovelace").addRow(3, "PERSON", "555-0300", "Alan", "Turing");
        contacts.createSubType("CompanyContactsView", "ContactType", "COMPANY")
            .addAttribute(attribute("CompanyName", String.class, "label", "Company"), false)
            .addRow(2, "COMPANY", "555-0200", "Acme");

        for (String version : new String[] { "1.0", "2.0" }) {
            VersionResolver.register(version, "Departments", departments);
            VersionResolver.register(version, "Employees", employees);
            VersionResolver.register(version, "Locations", locations);
        }
        VersionResolver.register("2.0", "Assignments", assignments);
        VersionResolver.register("2.0", "Contacts", contacts);
    }

    /**
     * @param hints hint names and values, alternately
     */
    private static AttributeDefImpl attribute(String name, Class javaType, String... hints) {
        AttributeDefImpl attributeDef = new AttributeDefImpl(name, javaType);
        for (int i = 0; i < hints.length; i += 2) {
            attributeDef.setHint(hints[i], hints[i + 1]);
        }
        return attributeDef;
    }
}
